/*
 * Builds the DeimosJGitEnvironmentRepository bean from the Spring environment and the
 * multiple-JGit properties. It then registers the bean as an observer of the shared MonitorSubject
 * instance, so that what the subject publishes can reach the repository.
 */
package com.quadevio.deimos.services.support.configserver.configuration;

import com.quadevio.deimos.services.support.configserver.repositories.DeimosJGitEnvironmentRepository;
import com.quadevio.deimos.services.support.configserver.subject.MonitorSubject;

import org.springframework.cloud.config.server.environment.MultipleJGitEnvironmentProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;

@Configuration
public class GitEnvironmentRepositoryConfiguration {

    @Bean
    public DeimosJGitEnvironmentRepository deimosJGitEnvironmentRepository(ConfigurableEnvironment configurableEnvironment,
            MultipleJGitEnvironmentProperties multipleJGitEnvironmentProperties) {
        DeimosJGitEnvironmentRepository repository =
                new DeimosJGitEnvironmentRepository(configurableEnvironment, multipleJGitEnvironmentProperties);
        // The subscription runs once, when Spring creates the bean, and uses the singleton so
        // every publisher reaches the same repository instance.
        MonitorSubject.getInstance().addObserver(repository);
        return repository;
    }
}
