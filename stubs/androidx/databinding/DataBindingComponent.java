// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served):
// the component that generated bindings hand to binding adapters. No adapter here needs one.
package androidx.databinding;

public interface DataBindingComponent {
}
