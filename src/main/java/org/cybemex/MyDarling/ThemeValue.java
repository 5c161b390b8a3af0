package org.cybemex.MyDarling;

/**
 * Holds an integer id paired with a name.
 */
public class ThemeValue {
    public int id;

    public String name;
    
}
