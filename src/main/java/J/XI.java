package J;

/**
 * Makes the form control that a new control shape is to be.
 */
public interface XI {
   WI createFormControl(A_2 clientAnchor);
}
