/*
 * Starts a Spring Boot application that serves as a Spring Cloud Config Server and inherits the
 * setup in StarterWebApplication.
 */
package com.quadevio.deimos.services.support.configserver;

import com.quadevio.deimos.services.support.configserver.runner.StarterWebApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.config.server.EnableConfigServer;

@EnableConfigServer
@SpringBootApplication
public class DeimosConfigServerApplication extends StarterWebApplication {

    public static void main(String[] args) {
        // Boots the context with this class as its primary source, so the annotations above turn
        // on the config server endpoints.
        SpringApplication.run(DeimosConfigServerApplication.class, args);
    }

}
