package unnamed;

/**
 * Selects the filter used by filterReport.
 */
public enum ReportType
{
	RAPORT_INCARCARI, // raportul istoric incarcari
	/*
	 * Doar tranzactiile negative
	 */
	RAPORT_CONSUM,
	/*
	 * Incarcarile impreuna cu tranzactiile negative
	 */
	RAPORT_CUMULAT;
}
