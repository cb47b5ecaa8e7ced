/*
 * Interface with no methods. It declares no callback contract.
 */
package app.dialog.callback;

public interface DialogCallbackB {
}
