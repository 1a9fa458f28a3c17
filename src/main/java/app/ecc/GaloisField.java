package app.ecc;

public final class GaloisField
{
    // logTable[0] is undefined and left 0; multiply() handles zero operands itself
    public final int[] expTable;
    public final int[] logTable;

    public static final GaloisField  FIELD_4096    = new GaloisField(0x1069,  4096, 1); // x12 + x6 + x5 + x3 + 1
    public static final GaloisField  FIELD_1024    = new GaloisField(0x409,   1024, 1); // x10 + x3  + 1

    public static final GaloisField FIELD_64       = new GaloisField(0x43,      64, 1);   // x6  + x   + 1
    public static final GaloisField FIELD_16       = new GaloisField(0x13,      16, 1);   // x4  + x   + 1
    public static final GaloisField FIELD_256_BASE0  = new GaloisField(0x11D,    256, 0);   // x8 + x4 + x3 + x2 + 1
    public static final GaloisField FIELD_256_BASE1  = new GaloisField(0x12D,    256, 1);   // x8 + x5 + x3 + x2 + 1

    public final FieldPolynomial  zero;
    public final int              size;
    public final int              generatorBase;  // 0 for FIELD_256_BASE0, 1 for the other fields
    public final int              primitive;


    public GaloisField(int primitive, int size, int generatorBase)
    {
        this.primitive     = primitive;
        this.size          = size;
        this.generatorBase = generatorBase;
        expTable           = new int[size];
        logTable           = new int[size];
        // build exponent table
        int x = 1;
        for (int i = 0; i < size; i++)
        {
            expTable[i] = x;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x >= size)
            {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // build log table; the log of 0 is undefined, so logTable[0] is never written
        for (int i = 0; i < size - 1; i++) logTable[expTable[i]] = i;

        // logTable [ 0 ] == 0 exp [ size - 1 ] == 1

        zero = new FieldPolynomial(this, new int [] { 0 });
        new FieldPolynomial(this, new int [] { 1 });
    }


    public final int multiply(int a, int b)
    {
        if (a == 0 || b == 0) return 0;
        int logSum = (logTable[a] + logTable[b]) % (size - 1);
        return expTable[logSum];
    }

    @Override
    public final String toString()
    {
        return new StringBuilder("").append(Integer.toHexString(primitive)).append(',').append(size).append(')').toString();
    }
}
