/*
 * Callback for a line going high or low.
 */
package calnodor.hw;

public interface PinListener {

    public void hi();
    public void lo();

}
