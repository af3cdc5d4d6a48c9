/*
 * Reply body for the signature request; only usersign is read by ClassXOCSPlayerInitializer.
 */
package com.mitalia.player

data class UserSign(val tenantId: String, val usersign: String)
