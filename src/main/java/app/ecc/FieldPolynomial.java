/*
 * Represents a polynomial over a GaloisField, with coefficients stored highest degree first. The
 * constructor normalizes them so the leading coefficient is non-zero, except for the one-term zero
 * polynomial. Addition and subtraction are the same XOR of aligned coefficients. Multiplying by a
 * monomial scales each coefficient through the field's multiply and shifts by appending zero
 * terms. toString renders coefficients as powers of the generator through the field's logTable.
 */
package app.ecc;

public final class FieldPolynomial
{
    public final int[] coefficients;       // coefficients in descending order (such that polynomial represents),
                                    // coefficients[0] * x^(degree) + coefficients[1] * x ^ (degree - 1) + ... + coefficients[degree - 1] * x  + coefficients[degree]
    public final GaloisField field;

    public FieldPolynomial(GaloisField field, int[] coefficients)
    {
        if (coefficients.length == 0) throw new IllegalArgumentException();

        this.field = field;
        int coefficientsLength = coefficients.length;
        // Example: {0,0,3,1} gives firstNonZero 2 and stores {3,1}, while {0,0} stores {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0)
        {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) firstNonZero++;
            if (firstNonZero == coefficientsLength)
            {
                this.coefficients = new int[]{0};
            } else
            {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else
        {
            this.coefficients = coefficients;
        }
    }

    // @param: degree, degree of the monomial
    // @param: coefficient, coefficient of the monomial; 0 gives the zero polynomial
    public final FieldPolynomial multiplyByMonomial(int degree, int coefficient)
    {
        if (degree < 0) throw new IllegalArgumentException();
        GaloisField field = this.field;
        // A zero coefficient returns the field's shared zero polynomial instead of a new one.
        if (coefficient == 0) return field.zero;
        int [] coff  = this.coefficients;
        int l = coff.length;
        // The extra degree slots stay 0, which shifts the terms. For example {3,1} times c·x^2
        // gives {3·c, 1·c, 0, 0}, where · is the field multiply.
        int [] pro  = new int [l + degree];
        for (int i = 0; i < l; i++)
        {
            pro [i] = field.multiply(coff [i], coefficient);
        }

        return new FieldPolynomial(field, pro);
    }

    // only the zero polynomial has a zero leading coefficient
    public boolean isZero()
    {
        // This holds only because the constructor strips leading zeros, so index 0 is the leading
        // term.
        return coefficients[0] == 0;
    }

    // @return: sum of polynomial
    public final FieldPolynomial addOrSubtract(FieldPolynomial other)
    {
        GaloisField field = this.field;
        if (!field.equals(other.field)) throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        // The other operand is returned as is, not copied.
        if (this.isZero()) return other;
        if (other.isZero()) return this;
        int [] smallerCoefficients = this.coefficients;
        int [] largerCoefficients = other.coefficients;
        // Swaps the two so largerCoefficients is the longer array; with equal lengths, this stays
        // as the smaller one.
        if (smallerCoefficients.length > largerCoefficients.length)
        {
            int [] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int [] sumDiffCoefficients = new int [largerCoefficients.length];
        // Example: lengths 4 and 2 give lengthDiff 2, so the first two terms are copied and the
        // last two are XORed pairwise.
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(largerCoefficients, 0, sumDiffCoefficients, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++)
            sumDiffCoefficients [i] = (smallerCoefficients [i - lengthDiff] ^ largerCoefficients [i]);

        // Leading terms can cancel, e.g. {1,1} plus {1,0} yields {0,1}, which the constructor
        // trims to {1}.
        return new FieldPolynomial(field, sumDiffCoefficients);
    }


    @SuppressWarnings("StringBufferMayBeStringBuilder")
    @Override
    public final String toString()
    {
        StringBuilder result = new StringBuilder((this.coefficients.length - 1) * 8);
        // Counts degree down from the highest; the index length-1-degree maps each degree back to
        // its array slot.
        for (int degree = this.coefficients.length - 1; degree >= 0; degree--)
        {
            int coefficient = this.coefficients [this.coefficients.length - 1 - degree];
            if (coefficient != 0)
            {
                if (coefficient < 0)
                {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else
                {
                    if (result.length() > 0) result.append(" + ");
                }

                // A coefficient of 1 is left out before an x term but printed for the constant
                // term.
                if (degree == 0 || coefficient != 1)
                {
                    GaloisField field = this.field;

                    if (coefficient == 0) throw new IllegalArgumentException();

                    // logTable gives the exponent n with generator^n equal to the coefficient, so
                    // n 0 prints '1' and n 1 prints 'a'.
                    int log = field.logTable[coefficient];
                    if (log == 0)
                        result.append('1');
                    else if (log == 1)
                        result.append('a');
                    else
                    {
                        result.append("");
                        result.append(log);
                    }
                }

                // The constant term gets no x part; degree 1 prints a bare 'x'.
                if (degree != 0)
                {
                    if (degree == 1)
                        result.append('x');
                    else {
                        result.append("");
                        result.append(degree);
                    }
                }
            }
        }

        return result.toString();
    }


}
