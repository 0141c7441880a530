package com.sysaro.msdk.entity;

/**
 * A game role, as the role hooks of IFTSDK take it; this SDK reads nothing of it.
 */
public class RoleEntity {
}
