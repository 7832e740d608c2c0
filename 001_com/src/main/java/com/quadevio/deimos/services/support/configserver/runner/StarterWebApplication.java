package com.quadevio.deimos.services.support.configserver.runner;

/**
 * Base de las aplicaciones web de Deimos que se inician desde su propio main.
 */
public abstract class StarterWebApplication {

}
