/*
 * Builds the application's diagnostic text as a list of lines with two sections: the working
 * directory, then every configuration parameter as key=value. Each section is a title between two
 * horizontal rules, followed by its content and two blank lines.
 */
package com.quatetix.mscope.commonviewer.workstation;

import com.quatetix.mscope.common.standalone.ConfigParameterHolder;
import com.quatetix.mscope.common.standalone.ConfigParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MScopeInfoGatherer
{
    private static final String HORIZONTAL_LINE = "-----------------------------------------------------------------------------------------";
    
    public static List<String> collectInfo()
    {
        List<String> lines = new ArrayList<String>();
        
        addLocation( lines );
        addConnectionParameters( lines );
        
        return lines;
    }

    private static void addLocation( List<String> lines )
    {
        addTitle( lines, "Software location" );
        lines.add( getCurrentLocation() );
        addFooter( lines );
    }
    
    /**
     * Resolves "." against the working directory without normalising it, so a process started in
     * /opt/app reports "/opt/app/.".
     */
    private static String getCurrentLocation()
    {
        return new File( "." ).getAbsolutePath();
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

    private static void addConnectionParameters( List<String> lines )
    {
        addTitle( lines, "Connection parameters" );
        
        ConfigParameters configParameters = ConfigParameterHolder.getInstance().getConfigParameters();
        
        Map<String, String> connectionParameters = configParameters.getAllParameters();
        
        // Lines come out in the parameter map's own iteration order. An empty map leaves the
        // section with just its title and footer.
        for( Map.Entry<String, String> entrySet : connectionParameters.entrySet() )
        {
            lines.add( entrySet.getKey() + "=" + entrySet.getValue() );
        }
        
        addFooter( lines );
    }
}
