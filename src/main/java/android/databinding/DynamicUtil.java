package android.databinding;

/**
 * Unboxing helper used by the binding classes' executeBindings: a null value reads as the
 * primitive default.
 */
public class DynamicUtil {

    /**
     * A null Boolean reads as false rather than throwing on unboxing.
     */
    public static boolean safeUnbox(java.lang.Boolean boxed) {
        return boxed == null ? false : boxed.booleanValue();
    }
}
