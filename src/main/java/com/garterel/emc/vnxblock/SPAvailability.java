/*
 * Tracks whether each storage processor is reachable and picks which one a request should go to.
 */
package com.garterel.emc.vnxblock;

public class SPAvailability {

    /**
     * Both start as available, so a new instance sends EITHER_STORAGE_PROCESSOR requests to
     * HOST_A.
     */
    private boolean SPAAvailable = true;
    private boolean SPBAvailable = true;

    public SPAvailability() {}

    public SPAvailability(boolean SPAAvailable, boolean SPBAvailable) {
        this.SPAAvailable = SPAAvailable;
        this.SPBAvailable = SPBAvailable;
    }
    
    public void setSPAAvailable(boolean available){
        this.SPAAvailable = available;
    }

    public void setSPBAvailable(boolean available){
        this.SPBAvailable = available;
    }
    
    public boolean isSPAAvailable(){
        return this.SPAAvailable;
    }

    public boolean isSPBAvailable(){
        return this.SPBAvailable;
    }
    
    @Override
    public String toString(){
        return "StorageProcessorA: " + (this.isSPAAvailable()?"Available":"Unavailable") + " StorageProcessorB: " + (this.isSPBAvailable()?"Available":"Unavailable");
    }
    
    /**
     * EITHER prefers A, then B; a request for a specific processor never falls back to the other
     * one. Example: with A down and B up, EITHER gives HOST_B but HOST_A gives
     * NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE, which is also the answer to every request when
     * both are down.
     */
    public ConnectionParams.HostType getHostType(ConnectionParams.HostType hostType){
    	
    	if ( hostType.equals(ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR) ) {
    		if ( isSPAAvailable() ) {
    			return ConnectionParams.HostType.HOST_A;
    		}
    		
    		if ( isSPBAvailable() ) {
    			return ConnectionParams.HostType.HOST_B;
    		}
    		
    	} else {
    		
    		if( hostType.equals(ConnectionParams.HostType.HOST_A) && this.isSPAAvailable() ) {
    			return hostType;
    		}
    		
    		if( hostType.equals(ConnectionParams.HostType.HOST_B) && this.isSPBAvailable() ) {
    			return hostType;
    		}

    	}
		
    	return ConnectionParams.HostType.NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE;
    }
    
    public boolean areBothSPsUnavailable(){
    	return !this.isSPAAvailable() && !this.isSPBAvailable();
    }
}
