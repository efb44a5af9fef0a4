/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): a place
 * near a fix. Only its name is read back.
 */
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String id, String name, double rank, String tags, String addr) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
