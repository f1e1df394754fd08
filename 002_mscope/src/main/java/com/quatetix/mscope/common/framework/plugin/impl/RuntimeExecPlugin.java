package com.quatetix.mscope.common.framework.plugin.impl;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class RuntimeExecPlugin extends AbstractPlugin {
  private static final Logger LOGGER = Logger.getLogger(RuntimeExecPlugin.class);

    /**
     * The full path to an program executable.
     *
     * If specified, then the program specified by this path will be executed.
     */
    public static final String
            PROGRAM_EXEC_PATH ="Program.Executable.Path";

    /**
     * Optional. Name of the context key to retrieve the {@link #PROGRAM_EXEC_PATH} from.
     *
     * If not specified, {@link #PROGRAM_EXEC_PATH} will be used as the key.
     */
    public static final String
            PROGRAM_EXEC_PATH_CONTEXT_KEY ="Program.Executable.Path.Context.Key";

    /**
     * Optional. Property to use to extract the {@link #PROGRAM_EXEC_PATH}
     * from the object referenced by {@link #PROGRAM_EXEC_PATH_CONTEXT_KEY}.
     *
     * If not specified, the object referenced by {@link #PROGRAM_EXEC_PATH_CONTEXT_KEY}
     * must be a simple string containing the program path.
     */
    public static final String
            PROGRAM_EXEC_PATH_CONTEXT_PROPERTY ="Program.Executable.Path.Context.Property";

  @Override
  public void execute(Map<String, Object> context) throws Exception {

    String programExecPath = getProgramExecPath(context);
      if(null !=programExecPath &&programExecPath.length() >0) {
          LOGGER.debug("Execute program: "+programExecPath);
          try {
              String[] parts = programExecPath.split("\\|");
              File programToExecute = new File(parts[0]);
              String parameterString = "";
              if(parts.length > 1) {
                  parameterString = parts[1];
                  for(int i=2; i <parts.length; i++ ) {
                      parameterString = parameterString+"|"+parts[i];
                  }
              }

              String command = programToExecute.getPath()+ " "+parameterString;
              LOGGER.debug("Command: "+command);
              if(!programToExecute.exists()) {
                  LOGGER.warn("Program does not exist, trying to launch it directly");
                  Runtime.getRuntime().exec(command);
                  return;
              } else {
                  File currentDir = programToExecute.getParentFile();
                  if(LOGGER.isDebugEnabled()){
                      LOGGER.debug("Executed in directory: "+currentDir.getPath());
                  }
                  Runtime.getRuntime().exec(ArrayUtils.addFirst(StringUtils.split(parameterString), programToExecute.getPath()), null, currentDir);
                  return;
              }
          } catch (IOException e) {
              LOGGER.error("Program could not be executed: "+programExecPath);
              LOGGER.error("Exec returned error: "+e.getMessage());
              return;
          }
      }
  }

    private String
    getProgramExecPath (Map<String, Object> context)
    {
        String name =parameters.getParameterValue (PROGRAM_EXEC_PATH_CONTEXT_KEY, PROGRAM_EXEC_PATH);
        String property =parameters.getParameterValue (PROGRAM_EXEC_PATH_CONTEXT_PROPERTY, (String) null);
        String programExecPath =null;
        Object programExecPathObj =context.get (name);
        if (property != null) {
            try {
                programExecPath =BeanUtils.getProperty (programExecPathObj, property);
            }
            catch (Exception ex) {
                LOGGER.error ("Unable to extract reference: [Key=" +name +"]" +" [Property=" +property +"]");
            }
        }
        else
            programExecPath =(String) programExecPathObj;

        return programExecPath;
    }


}
