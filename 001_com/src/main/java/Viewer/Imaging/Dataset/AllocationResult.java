/*
 * Three shared instances, told apart by identity; the private constructor stops any others being
 * made.
 */
package Viewer.Imaging.Dataset;

final class AllocationResult
{
    static AllocationResult GRANTED = new AllocationResult();
    static AllocationResult DENIED = new AllocationResult();
    static AllocationResult WAIT = new AllocationResult();
    
    private AllocationResult() {
	}
    
    
}
