package androidx.databinding;

/** The component handed to bindings; this app's layouts use no instance binding adapters. */
public interface DataBindingComponent {
}
