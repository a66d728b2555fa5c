/*
 * One key/value string pair, as built by CallbackData.getExtPrams.
 */
package net.sytador.common.camera.data;

public class ParamData
{
    private String key;
    private String value;

    public ParamData(String k, String v)
    {
        key = k;
        value = v;
    }

    /**
     * Stores the decimal text of the number; for example 1024 becomes "1024".
     */
    public ParamData(String k, long v)
    {
        key = k;
        value = String.valueOf(v);
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
