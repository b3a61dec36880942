/*
 * Declares a final class with no members, state or behaviour.
 */
package com.cyvotia.app184957.orm;

public final class DaoManager {
}
