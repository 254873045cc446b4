// Stand-in for material-dialogs (com.afollestad.materialdialogs): which dialog button was pressed
// (only the negative button is offered by the stand-in MaterialDialog).
package com.afollestad.materialdialogs;

public enum DialogAction {
    NEGATIVE
}
