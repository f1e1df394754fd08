/*
 * Moves a linear sequence of stages forward and backward one step at a time. For each stage it
 * passes, it starts or stops that stage's manager and tells listeners before and after the step.
 * The constructor gives every stage in the set its own SimpleStageManager, and addFunctionality
 * routes each plugin of a functionality to the manager of the plugin's stage. The current stage
 * begins at the first stage, which is the resting point: transitions start from the stage after it
 * and stop down to it, so its manager is never started or stopped here. Lifecycle calls share the
 * instance monitor, while listener registration uses a separate lock.
 */
package com.quatetix.mscope.common.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SimpleLifecycleManager< S extends LifecycleStage< S > > implements LifecycleManager< S >
{
    private static final Logger LOGGER = Logger.getLogger( SimpleLifecycleManager.class );

    private LifecycleStageSet< S > stageSet;
    /**
     * Stage the transitions last reached; each step of a transition moves it by exactly one stage.
     */
    private S currentStage;
    private List< LifecycleFunctionality< S > > functionalities = new LinkedList< LifecycleFunctionality< S > >();
    private Map< S, MutableLifecycleStageManager > stageManagers = new HashMap< S, MutableLifecycleStageManager >();
    private List< LifecycleStageListener< S > > stageListeners = new ArrayList< LifecycleStageListener< S > >();
    /**
     * Kept apart from the instance monitor so listeners can be added or removed while a transition
     * holds that monitor.
     */
    private final Object ListenerLock = new Object();

    /**
     * Initializes a new {@code SimpleLifecycleManager} instance and sets its current stage to the first
     * stage in the given {@code LifecycleStageSet}.
     */
    public SimpleLifecycleManager( LifecycleStageSet< S > stageSet )
    {
        assert stageSet != null;

        this.stageSet = stageSet;
        this.currentStage = stageSet.getFirstStage();
        // Every stage must have a manager before addFunctionality can map plugins to it.
        this.createStageManagers();  // going to need them
    }

    private synchronized void createStageManagers()
    {
        // just put a Manager in place for every Stage;
        // the manager will handle the plugin management
        for ( S stage : this.stageSet )
        {
            // The identifier is only used in the stage manager's log messages.
            this.stageManagers.put( stage, new SimpleStageManager( stage.toString() ) );
        }
    }

    public synchronized void addFunctionality( LifecycleFunctionality< S > functionality )
        throws LifecycleInitializationException
    {
        // The functionality is recorded before its plugins are checked, so destroy still reaches
        // it if a plugin's stage is unknown; plugins mapped before that point stay registered.
        this.functionalities.add( functionality );

        for ( LifecyclePlugin< S > plugin : functionality.getPlugins() )
        {
            // map to the correct manager
            if ( this.stageManagers.containsKey( plugin.getStage() ) )
            {
                this.stageManagers.get( plugin.getStage() ).addPlugin( plugin );
            }
            else
            {
                throw new LifecycleInitializationException( "Stage " + plugin.getStage().getClass() +
                    " does not exist, cannot add plugin " + plugin.getClass() );
            }
        }
    }

    @Override
    public synchronized S getCurrentStage()
    {
        return this.currentStage;
    }

    @Override
    public synchronized void start() throws LifecycleException
    {
        this.start( this.stageSet.getLastStage() );  // just go to end, that is all that is possible
    }

    @Override
    public synchronized void start( S stage ) throws LifecycleException
    {
        this.startInclusivelyTo( stage );
    }

    @Override
    public synchronized void stop() throws LifecycleException
    {
        this.stop( this.stageSet.getFirstStage() ); // just go to beginning, that is all that is possible
    }

    @Override
    public synchronized void stop( S stage ) throws LifecycleException
    {
        // target is to stop all stages from this one on, so stop exclusively to the previous stage
        S stageBeforeTarget = stage.isFirstStage() ? stage : stage.getPreviousStage();
        this.stopExclusivelyTo( stageBeforeTarget );
    }

    @Override
    public synchronized void gotoStage( S targetStage ) throws LifecycleException
    {
        // Forward moves start through the target inclusive. Backward moves stop only the stages
        // above the target, leaving the target current and still started. An equal target does
        // nothing.
        if ( this.currentStage.isBefore( targetStage ) )
        {
            this.startInclusivelyTo( targetStage );
        }
        else if ( this.currentStage.isAfter( targetStage ) )
        {
            this.stopExclusivelyTo( targetStage );
        }
    }

    @Override
    public synchronized void restartFrom( S stage, Runnable alteration ) throws LifecycleException
    {
        this.stop( stage ); // allow the alteration to execute
        alteration.run();    // only runs if stopping succeeded
        // Always restarts up to the last stage, whatever stage was current before the call.
        this.start();       // start back up
    }

    private synchronized void startInclusivelyTo( S targetStage ) throws LifecycleException
    {
        // Nothing to do when the target is the current stage or an earlier one.
        if ( !this.currentStage.isBefore( targetStage ) )
        {
            return;
        }

        do
        {
            // Advance before starting: the current stage is already running, so the first stage
            // started is the one after it.
            this.currentStage = this.currentStage.getNextStage();
            if ( this.stageManagers.containsKey( this.currentStage ) )
            {
                try
                {
                    this.fireStageEvent( new LifecycleStageEvent< S >( this, this.currentStage,
                        LifecycleStageEvent.Event.STAGE_STARTING ) );
                    this.stageManagers.get( this.currentStage ).start();
                    this.fireStageEvent( new LifecycleStageEvent< S >( this, this.currentStage,
                        LifecycleStageEvent.Event.STAGE_STARTED ) );
                }
                catch ( LifecycleException e )
                {
                    this.fireStageEvent( new LifecycleStageEvent< S >( this, this.currentStage,
                        LifecycleStageEvent.Event.STAGE_FAILED ) );

                    // stop the failed stage
                    try
                    {
                        this.stageManagers.get( this.currentStage ).stop();
                    }
                    catch ( Exception stopException )
                    {
                        LOGGER.error( "Error while stopping failed stage " + this.currentStage, stopException );
                    }
                    this.fireStageEvent( new LifecycleStageEvent< S >( this, this.currentStage,
                        LifecycleStageEvent.Event.STAGE_STOPPED ) );

                    // set back to previous stage
                    this.currentStage = this.currentStage.getPreviousStage();

                    throw e;
                }
            }
        } while ( this.currentStage != targetStage  );
    }

    private synchronized void stopExclusivelyTo( S targetStage ) throws LifecycleException
    {
        // Nothing to stop when the current stage is the target or an earlier one.
        if ( !this.currentStage.isAfter( targetStage ) )
        {
            return;
        }

        do
        {
            if ( this.stageManagers.containsKey( this.currentStage ) )
            {
                this.fireStageEvent( new LifecycleStageEvent< S >( this, this.currentStage,
                    LifecycleStageEvent.Event.STAGE_STOPPING ) );
                // No rollback here: if a stage manager's stop throws, the exception propagates and
                // currentStage stays on that stage.
                this.stageManagers.get( this.currentStage ).stop();
                this.fireStageEvent( new LifecycleStageEvent< S >( this, this.currentStage,
                    LifecycleStageEvent.Event.STAGE_STOPPED ) );
            }

            this.currentStage = this.currentStage.getPreviousStage();
        }
        while ( this.currentStage != targetStage );
    }

    @Override
    public void addLifecycleStageListener( LifecycleStageListener< S > listener )
    {
        synchronized ( this.ListenerLock )
        {
            this.stageListeners.add( listener );
        }
    }

    @Override
    public void removeLifecycleStageListener( LifecycleStageListener< S > listener )
    {
        synchronized ( this.ListenerLock )
        {
            this.stageListeners.remove( listener );
        }
    }

    protected void fireStageEvent( LifecycleStageEvent< S > event )
    {
        List< LifecycleStageListener< S > > listeners;
        synchronized ( this.ListenerLock )
        {
            // Listeners are notified from a snapshot taken under the lock. They may therefore add
            // or remove listeners during notification, and they run without ListenerLock held,
            // though still inside the lifecycle monitor.
            listeners = new ArrayList< LifecycleStageListener< S > >( this.stageListeners );
        }
        for ( LifecycleStageListener< S > listener : listeners )
        {
            listener.stageEventNotification( event );
        }
    }

    @Override
    public final synchronized void destroy()
    {
        // The subclass hook runs first, while stages, managers and listeners are still intact.
        this.subClassDestroy();

        synchronized ( this.ListenerLock )
        {
            if ( this.stageListeners != null )
            {
                this.stageListeners.clear();
                this.stageListeners = null;
            }
        }

        if ( this.stageManagers != null )
        {
            for ( LifecycleStageManager stageManager : this.stageManagers.values() )
            {
                stageManager.destroy();
            }
            this.stageManagers.clear();
        }

        if ( this.functionalities != null )
        {
            for ( LifecycleFunctionality functionality : this.functionalities )
            {
                try
                {
                    // Each failure is logged rather than rethrown, so the remaining
                    // functionalities are still destroyed.
                    functionality.destroy();
                }
                catch ( Throwable e )
                {
                    LOGGER.error( "Error while destroying functionality", e );
                }
            }
            this.functionalities.clear();
        }

        // After destroy these fields are null, so no other method may be called on this instance.
        this.stageSet = null;
        this.currentStage = null;
        this.stageManagers = null;
        this.functionalities = null;
    }

    protected void subClassDestroy()
    {
        // default: no implementation
    }
}
