/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.dralelix.net.wowsmsgs.models.firebase;

public class Placeholder {
}
