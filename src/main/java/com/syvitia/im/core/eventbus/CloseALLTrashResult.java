/*
 * An empty marker class that carries no data and defines no members.
 */
package com.syvitia.im.core.eventbus;

public class CloseALLTrashResult {

}
