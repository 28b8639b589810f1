// Stand-in for the data binding runtime library (androidx.databinding), which no registry reachable
// here serves: the component passed through the generated classes. No binding adapter here needs an
// instance, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
