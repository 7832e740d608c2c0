/*
 * Starts the error catalog service as a Spring Boot application whose component scan is lazy, so
 * beans are created on first use instead of at startup.
 */
package com.quadevio.deimos.services.errorcatalog;

import com.quadevio.deimos.services.errorcatalog.runner.StarterWebApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan(lazyInit = true)
public class ErrorCatalogApplication extends StarterWebApplication {

  public static void main(String[] args) {

    new SpringApplication(ErrorCatalogApplication.class).run(args);
  }
}
