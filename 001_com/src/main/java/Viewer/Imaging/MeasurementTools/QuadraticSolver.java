/*
 * Solves a·x² + b·x + c = 0 once, in the constructor, and exposes the number of real roots and
 * their values, falling back to a linear solve when a is zero. main runs it on three command-line
 * numbers.
 */
package Viewer.Imaging.MeasurementTools;

/**
 * Provides methods for easily extracting 1 or 2 roots for
 * a quadratic polynomial given the itemized coefficients.
 */
public class QuadraticSolver
{
    private int rootCount = 0;
    private double root1 = 0;
    private double root2 = 0;

    public QuadraticSolver(final double a, final double b, final double c)
    {
        solve(a, b, c);
    }

    public int getRootCount()
    {
        return this.rootCount;
    }

    public double getRoot1()
    {
        return this.root1;
    }

    public double getRoot2()
    {
        return this.root2;
    }

    private void solve(final double a, final double b, final double c)
    {
        final double disc = b * b - 4 * a * c;
        // A negative discriminant leaves zero roots with both values at 0. When a is 0 the
        // discriminant is b², which is never negative, so linear cases always pass this check.
        if (disc < 0)
        {
            return;
        }
        // Linear case: b = 2 and c = -4 give the single root 2, stored in both slots. When b is
        // also 0, the count stays 0.
        if (a == 0)
        {
            if (b != 0)
            {
                this.rootCount = 1;
                this.root1 = -c / b;
                this.root2 = this.root1;
            }
            return;
        }
        if (disc == 0)
        {
            this.rootCount = 1;
        }
        else
        {
            this.rootCount = 2;
        }
        // -b/(2*a)	+/- sqrt(disc)/(2*a)
        final double factor = 2 * a;
        // Example a = 1, b = -3, c = 2: disc is 1, factor 2, mult 0.5 and term 1.5, so the roots
        // are 1 and 2. For negative a the factor is negative and root1 is the larger root.
        final double mult = Math.sqrt(disc) / factor;
        final double term = -b / factor;
        this.root1 = term - mult;
        this.root2 = term + mult;
    }

    public static void main(final String[] args)
    {
        if (args.length != 3)
        {
            System.out.println("Expected 3 arguments");
            return;
        }
        final double a = Double.parseDouble(args[0]);
        final double b = Double.parseDouble(args[1]);
        final double c = Double.parseDouble(args[2]);
        final QuadraticSolver sqs = new QuadraticSolver(a, b, c);
        System.out.println("Found " + sqs.getRootCount() + " roots: " + sqs.getRoot1() + ", " + sqs.getRoot2());
    }
}
