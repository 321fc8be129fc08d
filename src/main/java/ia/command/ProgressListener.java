package ia.command;

/**
 * Receives the progress of the pack compression, from 0 to 1.
 */
public interface ProgressListener {
    void run(double progress);
}
