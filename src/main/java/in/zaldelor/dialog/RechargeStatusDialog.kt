/*
 * Carries five display strings in its arguments bundle, which the fragment manager keeps across
 * recreation, and builds an alert from them each time the dialog is created. show adds it under
 * the tag RechargeStatus, the tag by which the tests look it up.
 */
package `in`.zaldelor.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import `in`.zaldelor.activity.BaseActivity

/**
 * Shows the outcome of a recharge; the screen behind it takes its balance again.
 */
class RechargeStatusDialog : DialogFragment() {

    companion object {
        fun newInstance(transactionId: String, operatorName: String, number: String, amount: String, status: String) =
                RechargeStatusDialog().apply {
                    arguments = Bundle().apply {
                        putString("transactionId", transactionId)
                        putString("operatorName", operatorName)
                        putString("number", number)
                        putString("amount", amount)
                        putString("status", status)
                    }
                }
    }

    /**
     * The host must be a BaseActivity. The balance reply goes to that activity's
     * onResponseHandler, and the balance is asked again whenever the dialog is recreated.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        (requireActivity() as BaseActivity).refreshBalance()
        // Example: amount "199" reads "Amount:- 199 Rs.". The null listener lets OK simply close
        // the dialog.
        return AlertDialog.Builder(requireContext())
                .setTitle("Recharge Status")
                .setMessage("Transaction ID:- " + args.getString("transactionId") +
                        "\nOperator:- " + args.getString("operatorName") +
                        "\nMobile Number/ID:- " + args.getString("number") +
                        "\nAmount:- " + args.getString("amount") + " Rs." +
                        "\nStatus:- " + args.getString("status"))
                .setPositiveButton("OK", null)
                .create()
    }

    fun show(manager: FragmentManager) {
        show(manager, "RechargeStatus")
    }
}
