package com.belreria.toureazy.main.ar.Location;

/**
 * Base AR class
 */

public abstract class BaseARComponent {

}
