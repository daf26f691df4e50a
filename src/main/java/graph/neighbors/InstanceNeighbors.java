/*
 * Lets a traverser walk Node objects; it holds no state, so the shared INSTANCE can serve any
 * traversal.
 */
package graph.neighbors;

import model.Node;
import traversal.Traverser;

class InstanceNeighbors implements Traverser.NeighborProvider {

    public static final InstanceNeighbors INSTANCE = new InstanceNeighbors();

    public InstanceNeighbors() {
        super();
    }

    @Override
    public Iterable getNeighbors(Object node) {
        // A non-Node argument throws ClassCastException.
        return NeighborSupport.nodeNeighbors((Node)node);
    }

}
