/*
 * Lets a traverser walk class descriptors by passing each neighbor lookup to the stored
 * NeighborSupport graph.
 */
package graph.neighbors;

import model.ClassDescriptor;
import traversal.Traverser;

class BoundNeighbors implements Traverser.NeighborProvider  {

    private final NeighborSupport graph;

    public BoundNeighbors(NeighborSupport graph) {
        this.graph = graph;
    }

    @Override
    public Iterable getNeighbors(Object classDescriptor) {
        // A non-ClassDescriptor argument throws ClassCastException.
        return NeighborSupport.classNeighbors(graph, (ClassDescriptor)classDescriptor);
    }

}
