package com.quatetix.mscope.commonviewer.common.event;

/**
 * Interface MessageTarget
 */
public interface MessageTarget {

	/**
	 * A MessageTarget constant to be used in case there is no MessageTarget set
	 */
	public static final MessageTarget NO_MESSAGE_TARGET = new MessageTarget() {

		/**
		 * add a message to this status bar
		 * @return the id of the new message 
		 */
		@Override
		public long addMessage(final Message newMessage) {
			// nothing to do 
			return 0;
		}

		// Every no-op add returns 0, the same id for every call; MessagePool never hands out 0,
		// since its ids start at 1.
		@Override
		public long addSeqInformationMessage(final String component, final String message) {
			//  nothing to do
			return 0;
		}

		@Override
		public long addInformationMessage(final String component, final String message) {
			//  nothing to do	
			return 0;
		}


		@Override
		public long addErrorMessage(final String component, final String message) {
			//  nothing to do	
			return 0;
		}

		// Ignores every id, including the 0 returned by the adds above.
		@Override
		public void clearMessage(final long id) {
			// nothing to do
		}
		
	};

	 /**
	  * add a message to this status bar
	  * @return the id of the new message 
	  */
	 public long addMessage(Message newMessage);
	 
	 /**
	  * add a sequential info message to this status bar
	  * @param component
	  * @param message
	  * @return the id of the new message 
	  */
	 public long addSeqInformationMessage(String component, String message);

	 /**
	  * add a info message to this status bar
	  * @param component
	  * @param message
	  * @return the id of the new message 
	  */
	 public long addInformationMessage(String component, String message);	 
	 
	 /**
	  * add a error message to this status bar
	  * @param component
	  * @param message
	  * @return the id of the new message 
	  */
	 public long addErrorMessage(String component, String message);

	 /**
	  * clear a specific message
	  */
	 public void clearMessage(long id);
}
