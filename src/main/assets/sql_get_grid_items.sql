SELECT grid.*,
	COALESCE(applications.title, categories.title) AS title,
	COALESCE(applications.info, categories.info) AS info
FROM grid
LEFT JOIN applications ON grid.type = 1 AND applications.id = grid.item
LEFT JOIN categories ON grid.type <> 1 AND categories.id = grid.item
ORDER BY grid.weight ASC
