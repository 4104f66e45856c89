/*
 * Empty subclass that exposes the common Punch type in this package.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

public class Punch extends kd.wtc.wtbd.common.shift.Punch {

}
