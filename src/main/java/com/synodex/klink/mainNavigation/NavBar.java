/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.synodex.klink.mainNavigation;

public class NavBar {
}
