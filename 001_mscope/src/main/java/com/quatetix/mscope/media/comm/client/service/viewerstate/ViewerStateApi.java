package com.quatetix.mscope.media.comm.client.service.viewerstate;

/**
 * The ViewerStateApi interface is used for interactions with viewer states.
 */
@SuppressWarnings("UnusedDeclaration")
public interface ViewerStateApi {

    /**
     * Generic viewer state API that always returns the "no viewer state" object.
     */
    ViewerStateApi NO_VIEWER_STATE_API = new ViewerStateApi() {
        /**
         * {@inheritDoc}
         */
        @Override
        public ViewerState saveViewerState(ViewerState newState) throws ViewerStateApiException {
            // This object never stores anything: the input is ignored and NO_VIEWER_STATE is
            // returned instead of a copy, so callers that check the returned id must handle that
            // object.
            return ViewerState.NO_VIEWER_STATE;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ViewerState getViewerState(int id) throws ViewerStateApiException {
            // Every id reads back as NO_VIEWER_STATE, which matches the "not available" case of
            // the contract. Delete below does nothing and never throws.
            return ViewerState.NO_VIEWER_STATE;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void deleteViewerState(int id) throws ViewerStateApiException {}
    };

    /**
     * Persist the provided viewer state and return a copy that reflects what was persisted.
     * If the provided viewer state has an id of zero or less, then a new viewer state will be
     * created; otherwise the existing viewer state with that id is updated.
     *
     * @param newState the viewer state values to store
     * @return a copy of the input viewer state, as persisted
     * @throws ViewerStateApiException if there was an error calling the server
     */
    ViewerState saveViewerState(ViewerState newState) throws ViewerStateApiException;

    /**
     * Return the saved viewer state from the server that corresponds to the provided id.
     *
     * @param viewerStateId the id to get and restore the viewer state for.
     * @return the viewer state, or if not available it will be a "no viewer state" object.
     * @throws ViewerStateApiException if there was an error calling the server
     * @see ViewerState#NO_VIEWER_STATE
     */
    ViewerState getViewerState(int viewerStateId) throws ViewerStateApiException;

    /**
     * Delete the saved viewer state from the server that corresponds to the provided id.
     *
     * @param viewerStateId the id to delete the saved viewer state for.
     * @throws ViewerStateApiException if there was an error calling the server
     */
    void deleteViewerState(int viewerStateId) throws ViewerStateApiException;
}
