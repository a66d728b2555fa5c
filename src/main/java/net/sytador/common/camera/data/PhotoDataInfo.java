/*
 * An empty class with no fields or methods.
 */
package net.sytador.common.camera.data;

public class PhotoDataInfo
{
}
