package unnamed;

/**
 * Keeps the lines for invoicing in the order SaleLineComparator gives, as they are added.
 */
final class SaleLineComparatorHelper extends SaleLineComparator {
}
