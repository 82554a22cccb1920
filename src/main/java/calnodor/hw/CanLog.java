package calnodor.hw;

/**
 * Base for parts that report to one logger; nothing is passed on while no logger is set.
 */
public abstract class CanLog {

    private Logger logger;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    protected void log(String s) {
        if (logger != null) {
            logger.log(s);
        }
    }

    protected void log(int i) {
        if (logger != null) {
            logger.log(i);
        }
    }

    protected void log(long l) {
        if (logger != null) {
            logger.log(l);
        }
    }

    protected void log(boolean b) {
        if (logger != null) {
            logger.log(b);
        }
    }

}
