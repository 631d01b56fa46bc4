/*
 * Three role events that a RoleInfo can be tagged with through setRoleType.
 */
package com.orange.core.bean;

public enum RoleType {
    ROLE_CREATED, ROLE_LEVELUP, LOGIN_SERVER
}
