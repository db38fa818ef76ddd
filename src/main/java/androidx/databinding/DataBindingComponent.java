package androidx.databinding;

/**
 * The binding component interface that the data-binding compiler generates for the app: this app
 * has no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
