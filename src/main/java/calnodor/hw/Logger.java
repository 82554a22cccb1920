/*
 * Sink for log messages carrying a string, int, long or boolean.
 */
package calnodor.hw;

public interface Logger {

    public void log(String msg);
    public void log(int i);
    public void log(long l);
    public void log(boolean b);

}
