/*
 * Read-only address entry with id, name, phone and address strings; it is Serializable, so it can
 * travel in an Intent or Bundle.
 */
package com.netease.amj.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
