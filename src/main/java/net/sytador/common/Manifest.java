/*
 * Exposes one custom Android permission name, arranged like a generated Manifest class.
 */
package net.sytador.common;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.sytador.common.cn.nonepush.permission.C2D_MESSAGE";
    }
}
