/*
 * Holds one user that can be chosen, as an id and a display name.
 */
package com.norteria.model;

import java.io.Serializable;

/**
 * 可协同的用户
 */
public class SynergyUserModel implements Serializable {

    public String id;

    public String name;
}
