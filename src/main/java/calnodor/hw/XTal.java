package calnodor.hw;

/**
 * The clock. Its speed is the rate of clock edges in milli-hertz, so each level, hi or lo, lasts
 * 1,000,000 / mHz ms: 10000 gives 5 full cycles a second.
 */
public class XTal extends CanLog {

    private OutPin clockPin = new OutPin();
    private volatile long halfPeriod;
    private volatile boolean running = false;
    private volatile Thread thread;

    public XTal(int mHz) {
        speed(mHz);
    }

    /**
     * Logs the frequency of whole cycles, mHz / 2000: 10000 logs "5.0 Hz".
     */
    public void speed(int mHz) {
        halfPeriod = 1000000L / mHz;
        log(mHz / 2000.0 + " Hz");
    }

    public OutPin getClockPin() {
        return clockPin;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Unless running, starts a daemon thread that pulses the clock pin until stopped.
     */
    public void start() {
        if (!running) {
            stop();
            running = true;
            thread = new Thread(new Runnable() {
                public void run() {
                    while (running) {
                        clockPin.hi();
                        pause();
                        clockPin.lo();
                        pause();
                    }
                }
            }, "XTal");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Ends the clock thread, which leaves the pin lo, and waits for it; called from that thread
     * itself (a halting CPU) it only asks it to end.
     */
    public void stop() {
        synchronized (this) {
            running = false;
            notifyAll();
        }
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * While not running, four whole pulses at once: one instruction of the four-phase CPU.
     */
    public void step() {
        if (!running) {
            for (int i = 0; i < 4; i++) {
                clockPin.hi();
                clockPin.lo();
            }
        }
    }

    private synchronized void pause() {
        if (running) {
            try {
                wait(halfPeriod);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

}
