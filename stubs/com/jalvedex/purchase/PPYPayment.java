// Stand-in for the social SDK's payment request: billing is not rebuilt, and nothing reads its fields.
package com.jalvedex.purchase;

public final class PPYPayment {
}
