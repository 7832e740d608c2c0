/*
 * Secures the config server with HTTP Basic. Every request that goes through the security filter
 * chain must be authenticated. CSRF checks are skipped for the monitor and encrypt paths, and
 * actuator and message paths bypass security entirely.
 */
package com.quadevio.deimos.services.support.configserver.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

@Configuration
@EnableWebSecurity
public class BasicAuthenticationConfiguration extends WebSecurityConfigurerAdapter {

    /**
     * These are used as Ant patterns, so only these exact paths skip the CSRF check, not their
     * subpaths.
     */
    private static final String[] EXCLUDED_PATTERNS = {"/monitor", "/encrypt"};

    @Override
    public void configure(HttpSecurity http) throws Exception {
        http.csrf().ignoringAntMatchers(EXCLUDED_PATTERNS)
                .and()
                .authorizeRequests()
                .anyRequest()
                .authenticated()
                .and()
                .httpBasic();
    }

    @Override
    public void configure(WebSecurity web) throws Exception {
        // Ignored paths never enter the filter chain, so they need neither credentials nor CSRF
        // tokens.
        web.ignoring().antMatchers("/actuator/**", "/application/**/messages-2.0/**");
    }
}
