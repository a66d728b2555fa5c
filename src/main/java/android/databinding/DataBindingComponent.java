package android.databinding;

/**
 * The component the data binding library hands to every binding it creates. The app declares no
 * instance binding adapters, so the component carries no getters.
 */
public interface DataBindingComponent {
}
