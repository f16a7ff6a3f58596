/*
 * Holds a CAD algorithm's name, version and parameter list in final fields set once by the
 * constructor. toString reports only the name and version.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import java.util.Collections;
import java.util.List;

public class Algorithm {

    private final String name;
    private final String version;
    private final List parameters;
    
    public Algorithm(String name, String version, List parameters) {
        this.name = name;
        this.version = version;
        // A null argument is replaced by the shared immutable empty list, so callers get an empty
        // list rather than null.
        this.parameters = (parameters != null) ? CollectionUtilities.finalList(parameters) : Collections.EMPTY_LIST;
    }
    
    public String getName() {
        return name;
    }
    
    public String getVersion() {
        return version;
    }
    
    public List getParameters() {
        return this.parameters;
    }
    
    public String toString() {
        return String.format("%s [Name=%s, Version=%s]", this.getClass().getSimpleName(), this.getName(), this.getVersion());
    }

}
