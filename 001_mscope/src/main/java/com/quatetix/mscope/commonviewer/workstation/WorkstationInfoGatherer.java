/*
 * Uses the OSHI library to take a text snapshot of the machine. The sections cover the operating
 * system, the processor, this process's arguments and environment, memory, local file stores,
 * network interfaces and settings, displays and graphics cards. Every section uses the same
 * layout: a title between horizontal rules, its lines, then two blank lines. One SystemInfo
 * instance supplies both the hardware and the operating system views for the whole report.
 */
package com.quatetix.mscope.commonviewer.workstation;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.Display;
import oshi.hardware.GlobalMemory;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;
import oshi.software.os.FileSystem;
import oshi.software.os.NetworkParams;
import oshi.software.os.OSFileStore;
import oshi.software.os.OSProcess;
import oshi.software.os.OperatingSystem;
import oshi.util.FormatUtil;

public class WorkstationInfoGatherer
{
    private static final String HORIZONTAL_LINE = "-----------------------------------------------------------------------------------------";
    
    public static List<String> collectInfo()
    {
        List<String> lines = new ArrayList<String>();
        
        // The hardware and operating system views are taken once here and passed to each section
        // writer, which then only formats what it is given.
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();
        OperatingSystem os = si.getOperatingSystem();

        addOperatingSystem( lines, os );
        addProcessor( lines, hal.getProcessor() );
        addProcesses( lines, os );
        addMemory( lines, hal.getMemory() );
        addFileSystem( lines, os.getFileSystem() );
        addNetworkInterfaces( lines, hal.getNetworkIFs() );
        addNetworkParameters( lines, os.getNetworkParams() );
        addDisplays( lines, hal.getDisplays() );
        addGraphicsCards( lines, hal.getGraphicsCards() );
                
        return lines;
    }    

    /**
     * Takes the root of the absolute working directory, for example "C:\" on Windows or "/" on
     * Unix, so the file system section can pick out the drive the application runs from.
     */
    private static String getCurrentRoot()
    {
        Path currentPath = Paths.get( new File( "." ).getAbsolutePath() );
        
        return currentPath.getRoot().toString();
    }
    
    private static void addTitle( List<String> lines, String title )
    {
        lines.add( HORIZONTAL_LINE );
        lines.add( title );
        lines.add( HORIZONTAL_LINE ); 
    }
    
    private static void addFooter( List<String> lines )
    {
        lines.add( "" );   
        lines.add( "" );   
    }

    private static void addOperatingSystem( List<String> lines, OperatingSystem os )
    {
        addTitle( lines, "Operating System" );
        
        lines.add( os.toString() );
        lines.add( "Uptime: " + FormatUtil.formatElapsedSecs( os.getSystemUptime() ) );
        lines.add( "Elevated permissions: " + os.isElevated() );
        lines.add( "Architecture: " + os.getBitness() + " bits" );
            
        addFooter( lines );    }
    
    private static void addProcessor( List<String> lines, CentralProcessor processor )
    {
        addTitle( lines, "Processor" );
        lines.add( processor.toString() );
               
        addFooter( lines );
    }

    private static void addProcesses( List<String> lines, OperatingSystem os )
    {
        // Looks up this JVM's own process by its id, so the arguments and environment listed are
        // those of the running application.
        OSProcess process = os.getProcess( os.getProcessId() );

        addTitle( lines, "Arguments" );
        lines.addAll( process.getArguments() );
        addFooter( lines );

        addTitle( lines, "Environment variables" );
         for( Map.Entry<String, String> entry : process.getEnvironmentVariables().entrySet() )
        {
            lines.add( entry.getKey() + "=" + entry.getValue() );
        }
        addFooter( lines );
    }
    
    private static void addMemory( List<String> lines, GlobalMemory memory )
    {
        addTitle( lines, "Physical Memory" );
        lines.add( memory.toString() );
        addFooter( lines );
    }
    
    private static void addFileSystem( List<String> lines, FileSystem fileSystem )
    {
        addTitle( lines, "File System" );
        
        String currentRoot = getCurrentRoot();
        
        String currentDriveLine = "";
        List<String> otherDrives = new ArrayList<String>();
        
        boolean localDrives = true;
        // Passing true limits the listing to local file stores, so network mounts are left out.
        for( OSFileStore fs : fileSystem.getFileStores( localDrives ) )
        {
            long usable = fs.getUsableSpace();
            long total = fs.getTotalSpace();
            
            String driveRoot = fs.getMount();
            
            // For a store with 50 GiB usable of 200 GiB, the last field is 100 * 50 / 200 = 25.0%.
            // Because the division is done in double, a zero total gives NaN or Infinity instead
            // of throwing.
            String line = String.format( "%s [%s] %s of %s free (%.1f%%)", fs.getMount(), fs.getType(), 
                                FormatUtil.formatBytes( usable ), FormatUtil.formatBytes( fs.getTotalSpace() ), 
                                100d * usable / total);
            
            // The mount point is compared with the working directory's root, ignoring case and
            // surrounding spaces. If several stores match, the last one wins. If none match, the
            // application drive line stays empty.
            if( driveRoot.trim().equalsIgnoreCase( currentRoot.trim() ) )
            {
                currentDriveLine = line;                    
            }
            else
            {
                otherDrives.add( line );
            }
        }

        // The application drive is always written first, with the other local stores listed after
        // it in the order OSHI returned them.
        lines.add( "Application drive:" );
        lines.add( currentDriveLine );
        lines.add( "" );

        lines.add( "Other local drives:" );
        lines.addAll( otherDrives );
        
        addFooter( lines );
    }

    private static void addNetworkInterfaces( List<String> lines, List<NetworkIF> list )
    {
        addTitle( lines, "Network Interfaces" );

        // An empty interface list prints "None" so the section never appears blank.
        if( list.isEmpty() )
        {
            lines.add( "None" );
        }
        else
        {
            for( NetworkIF net : list )
            {
                lines.add( net.toString() );
                lines.add( "" );
            }
        }

        addFooter( lines );
    }
    
    private static void addNetworkParameters( List<String> lines, NetworkParams networkParams )
    {
        addTitle( lines, "Network parameters" );
        lines.add( networkParams.toString() );
        addFooter( lines );
    }
    
    private static void addDisplays( List<String> lines, List<Display> list )
    {
        addTitle( lines, "Displays" );
                                
        // Displays are numbered from 0 in list order. An empty list prints nothing between the
        // title and the footer.
        int i = 0;
        for( Display display : list )
        {
            lines.add( " Display " + i + ":" );
            lines.add( display.toString() );
            lines.add( "" );
            i++;
        }
        
    	addFooter( lines );
    }
    
    private static void addGraphicsCards( List<String> lines, List<GraphicsCard> list )
    {
        addTitle( lines, "Graphics Cards" );

        // Like the interfaces section, an empty list gets an explicit placeholder line.
        if( list.isEmpty() )
        {
            lines.add( " None detected." );
        } else
        {
            for( GraphicsCard card : list )
            {
            	lines.add( card.toString() );
            	lines.add( "" );
            }
        }

        addFooter( lines );
    }
}
