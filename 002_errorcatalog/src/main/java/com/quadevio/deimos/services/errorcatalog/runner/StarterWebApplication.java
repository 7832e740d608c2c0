package com.quadevio.deimos.services.errorcatalog.runner;

/**
 * Base de las aplicaciones web de Deimos que se inician desde su propio main.
 */
public abstract class StarterWebApplication {

}
