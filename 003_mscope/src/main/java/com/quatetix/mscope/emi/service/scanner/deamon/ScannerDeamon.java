/*
 * Thread that polls one scanner: while its flag is set, it calls scan when the scanner reports
 * running and then sleeps for the configured interval. start sets the flag before the thread
 * begins. stopDaemon clears it, destroys the scanner and interrupts the sleep so the loop exits.
 */
package com.quatetix.mscope.emi.service.scanner.deamon;

import com.quatetix.mscope.emi.service.scanner.Scanner;

import org.apache.log4j.Logger;

/**
 * Daemon thread which continuously polls one or more locations specified for media utilities.
 * 
 * @see DirectoryScanner
 *
 */
public class ScannerDeamon extends Thread {

    private static final Logger log = Logger.getLogger(ScannerDeamon.class);

    /**
     * Volatile so the loop thread sees the false written by stopDaemon from another thread.
     */
    private volatile boolean running;

    private Scanner scanner;
    
    private long intervalInSeconds;
    
    public ScannerDeamon(Scanner scanner, long intervalInSeconds) {
    	super("ScannerDaemon" + System.currentTimeMillis());
    	this.scanner = scanner;
    	this.intervalInSeconds = intervalInSeconds;
    }

    public Scanner getScanner() {
        return scanner;
    }

    @Override
	public void run() {
        try {
            while(running) {
                // A stopped scanner is skipped, but the loop keeps sleeping and checking.
                if (this.scanner.isRunning()){
                    long timeInMillis = System.currentTimeMillis();
                    // The returned files are not used here.
                    this.scanner.scan();
                    log.debug("Scanner run took " + (System.currentTimeMillis() - timeInMillis) + " milliseconds");
                }
                // The interval is converted from seconds to milliseconds: 5 gives 5000 ms, and 0
                // gives no pause.
                Thread.sleep(intervalInSeconds * 1000);
            }
        }
        catch (InterruptedException ex) {
            // An interrupt, such as the one from stopDaemon, ends the thread here.
            log.info("Ingester thread interrupted!");
        }
    }

    @Override
	public synchronized void start() {
        // Set before the thread starts so the first loop check in run sees true.
        this.running = true;
        super.start();
    }

    public synchronized void stopDaemon() {
        running = false;
        try {
            scanner.destroy();
            // Wakes the thread from its sleep so it exits without waiting out the interval.
            interrupt();
        } catch (Exception e) {
            log.warn("Error while stopping scanner daemon: ", e);
        }
    }

    public long getConfigWaitTimeInSecondsBetweenScan() {
        return intervalInSeconds;
    }
}
