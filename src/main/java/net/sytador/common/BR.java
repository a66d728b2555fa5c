package net.sytador.common;

/**
 * Ids of the data-binding variables declared by the app's binding layouts, in the order the data
 * binding compiler gives them: 0 is the whole-object id, then the variable names alphabetically.
 * The binding classes in net.sytador.common.databinding switch on these ids.
 */
public class BR {
    /**
     * _all (0) stands for every variable at once. The values index DataBinderMapper.BR_NAMES, so
     * both must change together.
     */
    public static final int _all = 0;
    public static final int act = 1;
    public static final int group = 2;
    public static final int holder = 3;
    public static final int item = 4;
    public static final int listener = 5;
}
