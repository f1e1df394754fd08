/*
 * Base for scanners that hold child scanners: init sets the running flag, destroy clears it and
 * then destroys each child, and subclasses supply scan.
 */
package com.quatetix.mscope.emi.service.scanner;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * Implementation supporting nested scanners.
 * 
 */
public abstract class AbstractScanner implements Scanner {

    /**
     * Kept in a HashSet, so adding the same scanner twice keeps one copy, and children are visited
     * in no set order.
     */
    private Collection<Scanner> scanners = new HashSet<Scanner>();

    protected boolean running;

    abstract public Iterable<File> scan();

    @Override
	public void init(Map runtimeContext) throws Exception {
        running = true;
    }

    @Override
	public void destroy() {
        running = false;
        // Destroy passes down to every child, so one destroy call on a parent stops the whole
        // tree.
        for (Scanner scanner : scanners) {
            scanner.destroy();
        }
    }

    @Override
	public boolean isRunning() {
        return running;
    }

    public void addScanner(Scanner scanner) {
        scanners.add(scanner);
    }

    public Iterable<Scanner> getScanners() {
        return scanners;
    }
}
